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

import com.bumptech.glide.load.n.j;
import com.bumptech.glide.Glide;
import com.bumptech.glide.r.f_2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import invoice.maker.receipt.print.R;

/**
 * Shows the signed-in user's name, email and photo, and signs out after a confirmation dialog.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    CircleImageView profileImage;
    TextView accountName;
    TextView accountEmail;
    RelativeLayout logOutView;
    AlertDialog dialog;
    FirebaseUser user;
    TextView emailTitle;
    Toolbar toolbar;

    public void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.m(getString(R.string.Confirm));
        builder.g(getString(R.string.SignouMessage));
        builder.j(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // After sign-out -1 is returned, while Up returns 0, so the caller can tell a
                // logout from leaving.
                FirebaseAuth.getInstance().i();
                Intent intent = new Intent();
                setResult(-1, intent);
                finish();
            }
        });
        builder.h(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Uses the dialog field, which is assigned below before the dialog is shown.
                ProfileActivity.this.dialog.cancel();
            }
        });
        dialog = builder.a();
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
        T(toolbar);
        L().v(getString(R.string.Profile));
        L().t(true);
        L().s(true);
        emailTitle = findViewById(R.id.EmailTittle);
        logOutView = findViewById(R.id.LogOutView);
        TextView nameTitle = findViewById(R.id.NameTittle);
        profileImage = findViewById(R.id.AccountProfile);
        RelativeLayout emailView = findViewById(R.id.EmailView);
        RelativeLayout accountNameView = findViewById(R.id.AccountNameView);
        accountEmail = findViewById(R.id.AccountEmail);
        accountName = findViewById(R.id.AccountName);
        user = FirebaseAuth.getInstance().e();
        FirebaseUser firebaseUser = user;
        if (firebaseUser != null) {
            accountName.setText(firebaseUser.S());
            // A null or empty email hides both the value and its title; 8 is View.GONE and 0 is
            // View.VISIBLE.
            if (user.T() == null || user.T().isEmpty()) {
                accountEmail.setVisibility(8);
                emailTitle.setVisibility(8);
            } else {
                accountEmail.setVisibility(0);
                emailTitle.setVisibility(0);
                accountEmail.setText(user.T());
            }
            Glide.t(getApplicationContext()).p(user.W()).a(((f_2)((f_2)new f_2().d().i()).j()).h(j.a)).G0(profileImage);
        } else {
            // No user: close at once; with no setResult call the caller gets RESULT_CANCELED.
            finish();
        }
        logOutView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up explicitly returns 0, so it cannot be mistaken for a completed sign-out.
            setResult(0, new Intent());
            finish();
        }
        return true;
    }
}
