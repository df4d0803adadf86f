/*
 * One shared instance holds fixed event-name strings; callers reach it through getInstance() and
 * read its properties.
 */
package norvozo.calculator.photo.vault.support

/** Names of the analytics events sent through ImportNotifier.sendAction. */
class EventNames {
    val calculatorOpen = "calculator_open"
    val photoVaultOpen = "photo_vault_open"
    val importFromGallery = "import_from_gallery"
    val importFromCamera = "import_from_camera"
    val rateLessThan5 = "rate_less_than_5"
    val rate5 = "rate_5"

    companion object {
        private val instance = EventNames()

        fun getInstance(): EventNames = instance
    }
}
