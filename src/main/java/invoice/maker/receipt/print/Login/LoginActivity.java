/*
 * Presents the sign-in choices and passes the chosen provider's outcome back to whoever started
 * this activity. The Google button launches GoogleSignin under request code 1000 and the Facebook
 * button launches FacebookSignin under 1001. The close button finishes with RESULT_CANCELED. When
 * a Firebase user already exists, onCreate finishes with RESULT_OK at once.
 */
package invoice.maker.receipt.print.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import invoice.maker.receipt.print.R;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView closeImage;
    SignInButton googleButton;
    Button facebookButton;

    // 1000: Google sign-in, 1001: Facebook sign-in; the result is passed on to the caller
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // Only RESULT_OK counts as success. A child closed with Back returns RESULT_CANCELED
            // by default and ends up cancelled here too.
            if (resultCode != RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (requestCode == 1001) {
            if (resultCode != RESULT_OK) {
                Intent faceBookIntent = new Intent();
                setResult(RESULT_CANCELED, faceBookIntent);
            } else {
                Intent faceBookIntent = new Intent();
                setResult(RESULT_OK, faceBookIntent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three buttons reach default and do nothing.
        switch (v.getId()) {
            case R.id.CloseActivty:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            case R.id.FacebookLogin:
                startActivityForResult(new Intent(getApplicationContext(), FacebookSignin.class), 1001);
                return;
            case R.id.SignWithGoogle:
                startActivityForResult(new Intent(getApplicationContext(), GoogleSignin.class), 1000);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        getWindow().setBackgroundDrawable(null);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        closeImage = (ImageView) findViewById(R.id.CloseActivty);
        googleButton = (SignInButton) findViewById(R.id.SignWithGoogle);
        facebookButton = (Button) findViewById(R.id.FacebookLogin);
        googleButton.setSize(1);
        googleButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // The check runs after the listeners are set, so an already signed-in user gets RESULT_OK
        // and the screen closes before any choice is shown.
        if (currentUser != null) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes without setting a result, so the caller receives RESULT_CANCELED by
            // default. Every item reports as handled.
            finish();
        }
        return true;
    }
}
