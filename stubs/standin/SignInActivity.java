// Stand-in support, not an outside SDK: the sign-in stand-in's own screen, which the Facebook
// (LoginManager) and Google (Auth) stand-ins start for a result. Nothing to tap: it answers at once
// with RESULT_OK as the local account (standin.LocalAccount), its name and e-mail in the result.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    public static final String EXTRA_NAME = "standin.name";
    public static final String EXTRA_EMAIL = "standin.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, LocalAccount.NAME).putExtra(EXTRA_EMAIL, LocalAccount.EMAIL));
        finish();
    }
}
