/*
 * Describes one device photo. Equality and hashCode use only the private id, so two entries with
 * the same id but different paths are equal.
 */
package norvozo.calculator.photo.vault.modules.picker

data class LocalPhotoData(private val id: Int,
                          val name: String,
                          val bucketName: String,
                          val path: String) {
    override fun equals(other: Any?): Boolean {
        return other is LocalPhotoData && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
