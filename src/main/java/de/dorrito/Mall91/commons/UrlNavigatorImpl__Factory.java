/*
 * Creates UrlNavigatorImpl for Toothpick from the Application binding. Its singleton and scope
 * flags are true and its target scope is the root scope, so one instance is made there and shared
 * by every scope below it.
 */
package de.dorrito.Mall91.commons;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

public final class UrlNavigatorImpl__Factory implements Factory<UrlNavigatorImpl> {
  @Override
  public UrlNavigatorImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Application application = targetScope.getInstance(Application.class);
    return new UrlNavigatorImpl(application);
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The Application lookup and the instance both come from the root, whatever child scope asks.
    return scope.getRootScope();
  }
}
