/*
 * Lets the user choose light, dark or system-following appearance from a radio group, applying the
 * choice app-wide through AppCompatDelegate and saving it with UserPrefs. The change listener is
 * registered before the current night mode is read back into the group, so an initial check that
 * changes the selection also runs the listener and re-applies and re-saves the same mode. Both
 * toolbar back and system back close with a fade.
 */
package ca.pridedor.android.library.viewControllers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.databinding.ActivityThemeSettingsBinding

class ThemeSettingsActivity : AppCompatActivity() {

    //region Properties
    private lateinit var binding: ActivityThemeSettingsBinding
    //endregion

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThemeSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorArticleBackground)

        // hook up views
        binding.toolbarTheme.showBackButton = true
        // Toolbar back mirrors onBackPressed so both exits use the same fade transition.
        binding.toolbarTheme.setOnBack {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // stored appearance: 0 = light, 1 = dark, 2 = follow system
        binding.rgTheme.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_theme_light -> {
                    // Setting the default night mode affects the whole app, so started activities,
                    // this one included, may be recreated to pick it up.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    UserPrefs.setAppAppearance(this, UserPrefs.APP_APPEARANCE_LIGHT)
                }
                R.id.rb_theme_dark -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    UserPrefs.setAppAppearance(this, UserPrefs.APP_APPEARANCE_DARK)
                }
                R.id.rb_theme_system -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    UserPrefs.setAppAppearance(this, UserPrefs.APP_APPEARANCE_SYSTEM)
                }
            }
        }

        // determine current selection
        when (AppCompatDelegate.getDefaultNightMode()) {
            // Modes other than YES and NO, such as follow-system or unspecified, fall through to
            // the system button.
            AppCompatDelegate.MODE_NIGHT_YES -> binding.rgTheme.check(R.id.rb_theme_dark)
            AppCompatDelegate.MODE_NIGHT_NO -> binding.rgTheme.check(R.id.rb_theme_light)
            else -> binding.rgTheme.check(R.id.rb_theme_system)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
    //endregion
}
