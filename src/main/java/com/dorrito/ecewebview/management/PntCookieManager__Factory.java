/*
 * Creates a PntCookieManager for Toothpick from the Application found in the requesting scope.
 * Every annotation flag is false and the target scope is the one passed in, so each request gets a
 * new instance rather than a shared singleton.
 */
package com.dorrito.ecewebview.management;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

public final class PntCookieManager__Factory implements Factory<PntCookieManager> {
  @Override
  public PntCookieManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Application application = targetScope.getInstance(Application.class);
    return new PntCookieManager(application);
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
