/*
 * Main screen, where a bottom navigation bar switches among three fragments in one container and
 * its fourth slot opens login or profile. Each fragment is created once under its tag and
 * afterwards only hidden and shown. The primary navigation fragment marks which one is visible.
 * Invoices are downloaded through InvoiceSync five seconds after start, after a successful return
 * from login or profile, and when a signed-in user taps the resync icon. If no business name is
 * stored, Lunch_Activity is opened on top of this screen.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.ui.AllInvoicesFragment;
import app.ui.NotPaidFragment;
import app.ui.SubscriptionFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.UiHelper;
import invoice.maker.receipt.print.Login.LoginActivity;
import invoice.maker.receipt.print.Login.ProfileActivity;
import invoice.maker.receipt.print.R;
import invoice.maker.receipt.print.Sync.InvoiceSync;

public class TabActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    Toolbar toolbar;
    TextView toolbarTitle;
    /**
     * Target rotation in degrees for the next resync spin. It grows by 280 with each tap, so every
     * animation turns further from where the last one stopped, e.g. 280, then 560.
     */
    float syncOffset = 280;
    ImageView resyncIcon;

    CircleImageView profileImage;

    /**
     * Set from FirebaseAuth in loadProfileImage and on resync; null means signed out, and then the
     * profile slot opens LoginActivity.
     */
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        resyncIcon = findViewById(R.id.ReSyncAction);
        setSupportActionBar(toolbar);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Selecting All here calls onNavigationItemSelected, so the All fragment is shown
        // immediately; this only works because the listener is set first.
        bottomNavigationView.setSelectedItemId(R.id.All);
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        if (appPreferences.getBusinessName().replace(" ", "").length() == 0) {
            // This activity is not finished, so it stays underneath Lunch_Activity.
            startActivity(new Intent(getApplicationContext(), Lunch_Activity.class));
        }
        // Reaches into the bar's child views: child 0 is the menu view and its child 3 is the
        // fourth item, which gets the profile image laid over it. This relies on the menu having a
        // fourth item.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        FrameLayout itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(3);
        View profileView = LayoutInflater.from(this).inflate(R.layout.user_profile_layout, bottomNavigationView, false);
        itemView.addView(profileView);
        profileImage = profileView.findViewById(R.id.ProfileImage);

        // State 0 only draws the image; the delayed task below does the first download.
        loadProfileImage(0);

        // inbuilt delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms after onCreate on the thread that created the Handler, here the
                // main thread.
                InvoiceSync invoiceSync = new InvoiceSync(getApplicationContext());
                invoiceSync.downloadInvoices();
            }
        }, 5000);

        resyncIcon.setOnClickListener(this);
    }


    /**
     * State 1 also downloads invoices and is used after a successful login or profile result; any
     * other value only updates the image. When no one is signed in, the default account icon is
     * shown and nothing is synced.
     */
    private void loadProfileImage(int state) {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // thumbnail(0.1f) shows a tenth-size version first while the full photo loads.
            Glide.with(getApplicationContext()).load(currentUser.getPhotoUrl()).thumbnail(0.1f).apply(new UiHelper().getDefaultImageOptions()).into(profileImage);

            if (state == 1) {
                // sync invoices
                InvoiceSync invoiceSync = new InvoiceSync(getApplicationContext());
                invoiceSync.downloadInvoices();
            }
        } else {
            profileImage.setImageResource(R.drawable.ic_account);
        }
    }

    private void showFragment(String tag, String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Looked up by tag so that each tab's fragment is created once and reused, keeping its
        // state between switches.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        getSupportActionBar().setTitle(null);
        toolbarTitle.setText(title);
        // The primary navigation fragment is the one the previous call made visible, so hiding it
        // leaves only the new one shown; on the first call it is null.
        Fragment currentFragment = fragmentManager.getPrimaryNavigationFragment();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        if (fragment == null) {
            switch (tag) {
                case "All":
                    AllInvoicesFragment invoicesFragment = AllInvoicesFragment.newInstance();
                    fragmentTransaction.add(R.id.FrameView, invoicesFragment, tag);
                    fragment = invoicesFragment;
                    break;

                case "Not Paid":
                    final NotPaidFragment notPaidFragment = NotPaidFragment.newInstance();
                    fragmentTransaction.add(R.id.FrameView, notPaidFragment, tag);
                    fragment = notPaidFragment;
                    break;
                case "Settings":
                    final SubscriptionFragment settingsFragment = SubscriptionFragment.newInstance();
                    fragmentTransaction.add(R.id.FrameView, settingsFragment, tag);
                    fragment = settingsFragment;
                    break;
            }
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.setPrimaryNavigationFragment(fragment);
        fragmentTransaction.setReorderingAllowed(true);
        // Commits at once, so getPrimaryNavigationFragment already returns this fragment on the
        // next switch; state loss is accepted if this runs after the state is saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // These empty defaults never reach showFragment, because every case that falls through to
        // it sets both.
        String tag = "";
        String title = "";
        switch (item.getItemId()) {
            case R.id.All:
                tag = "All";
                title = getString(R.string.All);
                break;
            case R.id.NotPaid:
                tag = "Not Paid";
                title = getString(R.string.NotPaid);
                break;
            case R.id.Settings:
                tag = "Settings";
                title = getString(R.string.Settings);
                break;
            case R.id.UserProfile:
                Intent intent;
                if (currentUser == null) {
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), ProfileActivity.class);
                }
                // Request code 89 is the value onActivityResult checks before reloading the image
                // and syncing.
                startActivityForResult(intent, 89);
                // Returning false keeps the current tab selected, so the profile slot never
                // becomes the active item.
                return false;
            default:
                return true;
        }
        showFragment(tag, title);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 89) {
            // Any OK result from login or profile reloads the image and, if a user is signed in,
            // downloads invoices.
            if (resultCode == RESULT_OK) {
                loadProfileImage(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ReSyncAction:
                OvershootInterpolator interpolator = new OvershootInterpolator();
                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(resyncIcon);
                animatorCompat.rotation(syncOffset);
                animatorCompat.withLayer();
                animatorCompat.setDuration(3000);
                animatorCompat.setInterpolator(interpolator);
                animatorCompat.start();
                syncOffset = syncOffset + 280;
                // Read again from FirebaseAuth rather than relying on the field, so the check
                // reflects the current sign-in state.
                currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null) {
                    InvoiceSync invoiceSync = new InvoiceSync(getApplicationContext());
                    invoiceSync.downloadInvoices();
                } else {
                    Toast.makeText(this, getString(R.string.LoginToSync), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The billing client is a static field on SubscriptionFragment, so it is released when
        // this activity is destroyed, before the superclass call.
        if (SubscriptionFragment.billingClient != null) {
            SubscriptionFragment.billingClient.release();
        }
        super.onDestroy();
    }

}
