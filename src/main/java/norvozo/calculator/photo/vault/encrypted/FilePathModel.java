/*
 * Holds the path of an encrypted file and compares, hashes and prints by that path, so equal paths
 * act as one Glide model and cache key.
 */
package norvozo.calculator.photo.vault.encrypted;

// 自定义一个GlideModel，保存本地加密文件的路径
public class FilePathModel {
    public String path;

    public FilePathModel(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilePathModel && ((FilePathModel) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
