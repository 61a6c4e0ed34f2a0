/*
 * Assigns the activity's urlNavigator field from the scope; MainActivity's injector calls this
 * before filling its own fields.
 */
package de.dorrito.Mall91.core.activity;

import de.dorrito.Mall91.commons.UrlNavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BaseActivity__MemberInjector implements MemberInjector<BaseActivity> {
  @Override
  public void inject(BaseActivity target, Scope scope) {
    target.urlNavigator = scope.getInstance(UrlNavigator.class);
  }
}
