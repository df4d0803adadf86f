/*
 * Lets Glide load images stored encrypted on disk. For any FilePathModel it pairs a cache key
 * built from the model with a fetcher. The fetcher decrypts the whole file at the model's path
 * into memory and gives Glide a stream over the plain bytes. The Factory is what PhotoGlideModule
 * registers for FilePathModel to InputStream.
 */
package norvozo.calculator.photo.vault.encrypted;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// 自定义ModelLoader，为FilePathModel提供解密后的数据
public class EncryptedModelLoader implements ModelLoader<FilePathModel, InputStream> {
    // DES key of the vault files; VaultFiles encrypts with it too
    public static final String KEY = "12345678";

    @Override
    public LoadData<InputStream> buildLoadData(FilePathModel filePathModel, int width, int height, Options options) {
        // The key relies on FilePathModel's equality by path, so the same path maps to the same
        // key. Width, height and options are not used here.
        return new LoadData<>(new ObjectKey(filePathModel), new EncryptedDataFetcher(filePathModel));
    }

    @Override
    public boolean handles(FilePathModel filePathModel) {
        // Accepts every model, including a path that does not exist; such a path fails later in
        // loadData.
        return true;
    }

    /**
     * 自定义一个DataFetcher，读取本地加密文件并解密
     */
    private static class EncryptedDataFetcher implements DataFetcher<InputStream> {
        private FilePathModel model;
        private InputStream inputStream;

        EncryptedDataFetcher(FilePathModel filePathModel) {
            model = filePathModel;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // The file is decrypted fully into a byte array before onDataReady, so memory use
                // grows with file size. decrypt closes both streams itself.
                FileInputStream fileInputStream = new FileInputStream(model.path);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                DesFileCipher.decrypt(KEY, fileInputStream, outputStream);
                outputStream.flush();
                byte[] buffer = outputStream.toByteArray();
                inputStream = new ByteArrayInputStream(buffer);
                callback.onDataReady(inputStream);
            } catch (Exception e) {
                // Exceptions from opening or decrypting, including checked ones rethrown by
                // DesFileCipher, reach Glide as a load failure.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            Log.d("cal", "cleanup:");
            // Null when loadData failed before making the stream, or never ran.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void cancel() {
            cleanup();
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    /**
     * 创建EncryptedModelLoader的工厂
     */
    public static class Factory implements ModelLoaderFactory<FilePathModel, InputStream> {
        @Override
        public ModelLoader<FilePathModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new EncryptedModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
