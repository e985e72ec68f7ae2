package core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity the app's activities build on.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
}
