/*
 * Returns Glide's request manager for a view, cast to PhotoRequestManager; the cast throws unless
 * Glide builds that subclass.
 */
package norvozo.calculator.photo.vault.encrypted;

import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static PhotoRequestManager getManager(View view) {
        return (PhotoRequestManager) Glide.with(view);
    }
}
