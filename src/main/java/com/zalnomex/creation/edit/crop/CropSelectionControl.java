/*
 * Declares a crop selection with a current crop rectangle, a maximum rectangle, an optional fixed
 * aspect ratio, and show or hide.
 */
package com.zalnomex.creation.edit.crop;

import android.graphics.RectF;

public interface CropSelectionControl {

    void setCropRect(RectF value);

    void setMaxPosition(RectF value);

    RectF getCropRect();

    RectF getMaxRect();

    void setUseFixedRatio(boolean value);

    void setCropAspect(float value);

    void setCropRectToMaxRect();

    void hide();

    void show();
}
