// Stand-in support, not an outside SDK: the one signed-in local account that the sign-in
// stand-ins (com.facebook, com.google.android.gms.auth) answer as. The API server stand-in accepts
// TOKEN for this account. Each value can be set with a System property; the defaults are below.
package standin;

public final class LocalAccount {

    public static final String NAME = System.getProperty("signin.name", "Local User");
    public static final String EMAIL = System.getProperty("signin.email", "local.user@example.com");
    public static final String TOKEN = System.getProperty("signin.token", "local-signin-token");

    private LocalAccount() {
    }
}
