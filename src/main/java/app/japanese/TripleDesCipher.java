package app.japanese;

/**
 * Stand-in that decodes nothing: decrypt hands its text back unchanged, so the sample databases
 * store their text in plain form.
 */
public class TripleDesCipher {

    public TripleDesCipher(String key) {
    }

    /**
     * Returns its argument unchanged; the constructor's key is not kept.
     */
    public String decrypt(String text) {
        return text;
    }
}
