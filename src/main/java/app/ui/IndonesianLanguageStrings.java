/*
 * Holds fixed Indonesian text for a banner that offers to switch the app language: a title, a
 * message, and labels for the switch and keep choices. LanguageSupport maps the code "id" to one
 * instance.
 */
package app.ui;

public final class IndonesianLanguageStrings {
    public final String bannerTitle;
    public final String bannerMessage;
    public final String switchLabel;
    public final String keepLabel;

    public IndonesianLanguageStrings() {
        this.bannerTitle = "Kini tersedia dalam Bahasa Indonesia";
        this.bannerMessage = "Split Screen sekarang bisa ditampilkan dalam Bahasa Indonesia. "
                + "Ganti bahasa aplikasi sekarang?\n\n"
                + "Anda juga bisa mengubahnya kapan saja di Setelan > Bahasa.";
        this.switchLabel = "Ganti ke Bahasa Indonesia";
        this.keepLabel = "Tetap seperti sekarang";
    }
}
