/*
 * Builds an EceWebViewClient for the Toothpick injector by taking its three constructor
 * dependencies from the scope that asks for it. Every annotation flag reports false, and the
 * target scope is the requesting scope itself, so the client is neither a singleton nor tied to
 * one scope.
 */
package com.dorrito.ecewebview.client;

import android.app.Application;

import com.dorrito.ecewebview.management.PntCookieManager;
import com.veldazo.deviceanalyzer.DeviceInfo;

import toothpick.Factory;
import toothpick.Scope;

public final class EceWebViewClient__Factory implements Factory<EceWebViewClient> {
  @Override
  public EceWebViewClient createInstance(Scope scope) {
    // getTargetScope returns its argument, so the dependencies come from the caller's own scope.
    Scope targetScope = getTargetScope(scope);
    DeviceInfo deviceInfo = targetScope.getInstance(DeviceInfo.class);
    Application application = targetScope.getInstance(Application.class);
    PntCookieManager pntCookieManager = targetScope.getInstance(PntCookieManager.class);
    return new EceWebViewClient(deviceInfo, application, pntCookieManager);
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
