/*
 * Tab choice; loadSteps requests historical steps only for TAB_TAG_HISTORIC.
 */
package app.mysteps;

public enum TabTag {
    TAB_TAG_NEXT,
    TAB_TAG_HISTORIC
}
