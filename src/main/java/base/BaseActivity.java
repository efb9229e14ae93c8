package base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dormezo.magazynier.R;

import java.util.Map;

/**
 * Base of the app's screens. A screen sets its layout and binds its views before calling
 * super.onCreate; the base then sets up the toolbar, the snackbar anchor and the entrance
 * animation (left out when the intent carries "WithoutTransition" = true).
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String EXTRA_WITHOUT_TRANSITION = "WithoutTransition";
    public static final String EXTRA_RELOAD_ACTIVITY = "reloadActivity";
    protected static final int REQUEST_OPEN = 100;

    protected Toolbar toolbar;
    protected View rootView;
    protected SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        rootView = findViewById(android.R.id.content);
        settings = getSharedPreferences("DataCollector", MODE_PRIVATE);
        showScreenTitle();
        if (getIntent().getBooleanExtra(EXTRA_WITHOUT_TRANSITION, false)) {
            onScreenReady();
        } else {
            hideViews();
            animateViews();
        }
    }

    /**
     * The screen's title; null leaves the toolbar's title as it is.
     */
    public String getScreenTitle() {
        return null;
    }

    /**
     * Shows the screen's title in the toolbar.
     */
    public void showScreenTitle() {
        String title = getScreenTitle();
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Title and a back arrow that closes the screen.
     */
    protected void setupToolbar() {
        showScreenTitle();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAfterTransition();
                }
            });
        }
    }

    protected void hideViews() {
        if (toolbar != null) {
            toolbar.setAlpha(0);
        }
    }

    /**
     * Brings in the toolbar, then tells the screen it is ready.
     */
    protected void animateViews() {
        if (toolbar != null) {
            animateView(toolbar, 0L);
        }
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onScreenReady();
            }
        }, 300L);
    }

    protected void animateView(View view, long delay) {
        view.setTranslationY(getAnimationOffset());
        view.animate().alpha(1f).translationY(0).setStartDelay(delay).setDuration(300L).start();
    }

    protected float getAnimationOffset() {
        return 0;
    }

    /**
     * Run once the screen has come in; screens grow their add button here.
     */
    protected void onScreenReady() {
    }

    public View getSnackbarView() {
        return rootView;
    }

    public void openActivity(Class<?> activity) {
        openActivity(activity, null);
    }

    /**
     * Opens a screen with the values as String extras.
     */
    public void openActivity(Class<?> activity, Map<String, String> params) {
        openActivity(activity, params, null);
    }

    public void openActivity(Class<?> activity, Map<String, String> params, Bundle options) {
        Intent intent = new Intent(this, activity);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        startActivityForResult(intent, REQUEST_OPEN, options);
    }

    /**
     * A screen that answers "reloadActivity" (a language change) has this one made again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra(EXTRA_RELOAD_ACTIVITY, false)) {
            recreate();
        }
    }
}
