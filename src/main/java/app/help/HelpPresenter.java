/*
 * Presenter typed to a HelpHost view, exposing a public AccountRepository field that other code
 * assigns.
 */
package app.help;

import app.base.BasePresenter;
import app.start.AccountRepository;

public final class HelpPresenter extends BasePresenter<HelpHost> {
    public AccountRepository repository;
}
