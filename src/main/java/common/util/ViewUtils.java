package common.util;

import android.os.Build;
import android.view.View;

public class ViewUtils {

  /**
   * Sets a software layer on the view from API 11 on. This is a no-op on
   * earlier versions.
   * @param view
   */
  public static void useSoftwareLayer(View view) {
    // setLayerType exists only from API 11, so older devices skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }
}
