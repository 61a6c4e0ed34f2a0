/*
 * Toothpick factory that builds ViewModelFactoryProvider from the Application held in the root
 * scope, and reports scope and singleton annotations so Toothpick can cache the result.
 */
package de.dorrito.Mall91.providers;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

public final class ViewModelFactoryProvider__Factory implements Factory<ViewModelFactoryProvider> {
  @Override
  public ViewModelFactoryProvider createInstance(Scope scope) {
    Application application = getTargetScope(scope).getInstance(Application.class);
    return new ViewModelFactoryProvider(application);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Always answers with the root scope, so the Application lookup above never depends on which
    // child scope made the request.
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() { return false; }

  @Override
  public boolean hasProvidesSingletonAnnotation() { return false; }

  @Override
  public boolean hasSingletonAnnotation() { return true; }

  @Override
  public boolean hasProvidesReleasableAnnotation() { return false; }

  @Override
  public boolean hasScopeAnnotation() { return true; }
}
