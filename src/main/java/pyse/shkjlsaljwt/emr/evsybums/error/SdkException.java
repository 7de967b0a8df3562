/*
 * Checked exception that carries only a message and sets no cause.
 */
package pyse.shkjlsaljwt.emr.evsybums.error;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
