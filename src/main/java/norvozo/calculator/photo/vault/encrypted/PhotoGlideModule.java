/*
 * Sets up the app's Glide instance with a disk cache in the internal cache directory capped at 48
 * MiB. It also turns off scanning of the manifest for modules and adds a loader that turns
 * FilePathModel into decrypted streams.
 */
package norvozo.calculator.photo.vault.encrypted;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public class PhotoGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 磁盘缓存大小设置为48M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 48 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // 不解析清单文件中的GlideModule
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // append adds the loader after any loaders already registered for these types.
        registry.append(FilePathModel.class, InputStream.class, new EncryptedModelLoader.Factory());
    }
}
