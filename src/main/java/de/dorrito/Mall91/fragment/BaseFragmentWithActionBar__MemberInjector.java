/*
 * Assigns BaseFragmentWithActionBar's public appTheme and urlNavigator fields directly from the
 * Toothpick scope the caller passes.
 */
package de.dorrito.Mall91.fragment;

import de.dorrito.Mall91.classes.AppTheme;
import de.dorrito.Mall91.commons.UrlNavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BaseFragmentWithActionBar__MemberInjector implements MemberInjector<BaseFragmentWithActionBar> {
  @Override
  public void inject(BaseFragmentWithActionBar target, Scope scope) {
    target.appTheme = scope.getInstance(AppTheme.class);
    target.urlNavigator = scope.getInstance(UrlNavigator.class);
  }
}
