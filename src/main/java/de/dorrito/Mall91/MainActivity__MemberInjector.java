/*
 * Fills MainActivity's injected fields from a Toothpick scope: first the fields inherited from
 * BaseActivity, then the activity's own five.
 */
package de.dorrito.Mall91;

import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.classes.LocaleManager;
import de.dorrito.Mall91.core.activity.BaseActivity;
import de.dorrito.Mall91.core.activity.BaseActivity__MemberInjector;
import de.dorrito.Mall91.util.SettingsUtil;
import de.dorrito.Mall91.util.Util;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MainActivity__MemberInjector implements MemberInjector<MainActivity> {
  /**
   * Handles the fields declared on BaseActivity, which this injector does not assign itself.
   */
  private MemberInjector<BaseActivity> superMemberInjector = new BaseActivity__MemberInjector();

  @Override
  public void inject(MainActivity target, Scope scope) {
    // Runs first so the base-class fields are set before MainActivity's own fields.
    this.superMemberInjector.inject(target, scope);
    target.settingsUtil = scope.getInstance(SettingsUtil.class);
    target.util = scope.getInstance(Util.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.appTheme = scope.getInstance(AppTheme.class);
    target.localeManager = scope.getInstance(LocaleManager.class);
  }
}
