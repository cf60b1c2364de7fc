package app.formlist;

/**
 * The screen that hosts the category list. FormCategoryViewHolder reaches the form controller
 * through it, so only a FormActivity may implement it.
 */
public interface FormCategoryListener {
    void showCategoryFragment();
}
