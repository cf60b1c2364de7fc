package app.form3;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Interface, which should be implemented by any Form item view Implementation
 */
public interface FormItemView2 {

    boolean isValid();

    boolean hasValue();

    void setImage(Bitmap bitmap, int displayType);

    void setMessage(int maxLength, String text);

    boolean hasAnswer();

    /**
     * CompositeFormItem returns the FormItem data of children that have an answer.
     */
    List getChildrenData();
}
