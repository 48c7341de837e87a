/*
 * Shows the signed-in Firebase user's name, email and photo under a toolbar with an up button, and
 * offers a confirmed sign-out. onCreate reads FirebaseAuth's current user once and finishes at
 * once when there is none. Tapping the log-out row opens a dialog whose OK button signs out and
 * finishes with RESULT_OK. The up button finishes with RESULT_CANCELED, so the caller can tell a
 * sign-out from a plain exit.
 */
package invoice.maker.receipt.print.Login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import invoice.maker.receipt.print.R;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    CircleImageView profileImage;
    TextView accountName;
    TextView accountEmail;
    RelativeLayout logOutView;
    /**
     * Holds the most recently built logout dialog so the Cancel handler can cancel it. Each call
     * to showLogoutDialog replaces it.
     */
    AlertDialog dialog;
    /**
     * Read once in onCreate; sign-ins or sign-outs made elsewhere later are not reflected.
     */
    FirebaseUser user;
    TextView emailTitle;
    Toolbar toolbar;

    public void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Confirm));
        builder.setMessage(getString(R.string.SignouMessage));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only FirebaseAuth is signed out here; this code does not touch the Google or
                // Facebook sessions.
                FirebaseAuth.getInstance().signOut();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ProfileActivity.this.dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.LogOutView) {
            showLogoutDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        getWindow().setBackgroundDrawable(null);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns non-null here only because setSupportActionBar ran just
        // before it.
        getSupportActionBar().setTitle(getString(R.string.Profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        emailTitle = findViewById(R.id.EmailTittle);
        logOutView = findViewById(R.id.LogOutView);
        TextView nameTitle = findViewById(R.id.NameTittle);
        profileImage = findViewById(R.id.AccountProfile);
        RelativeLayout emailView = findViewById(R.id.EmailView);
        RelativeLayout accountNameView = findViewById(R.id.AccountNameView);
        accountEmail = findViewById(R.id.AccountEmail);
        accountName = findViewById(R.id.AccountName);
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            accountName.setText(user.getDisplayName());
            // A null or empty email hides both the value and its title.
            if (user.getEmail() == null || user.getEmail().isEmpty()) {
                accountEmail.setVisibility(View.GONE);
                emailTitle.setVisibility(View.GONE);
            } else {
                accountEmail.setVisibility(View.VISIBLE);
                emailTitle.setVisibility(View.VISIBLE);
                accountEmail.setText(user.getEmail());
            }
            // Loads the provider's photo URL into a circle. DiskCacheStrategy.ALL keeps both the
            // source image and the resized image on disk.
            Glide.with(getApplicationContext()).load(user.getPhotoUrl()).apply(new RequestOptions().centerInside().circleCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).into(profileImage);
        } else {
            // finish() does not stop onCreate, so the click listener below is still set on the
            // closing screen.
            finish();
        }
        logOutView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        // Every menu item reports as handled, including items other than home.
        return true;
    }
}
