package com.dorrito.ecewebview.client;

import android.app.Application;

import com.dorrito.ecewebview.management.PntCookieManager;
import com.veldazo.deviceanalyzer.DeviceInfo;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory that builds a new EceWebViewClient from DeviceInfo, Application and
 * PntCookieManager, all looked up in the scope it is asked from.
 */
public final class EceWebViewClient__Factory implements Factory<EceWebViewClient> {
  @Override
  public EceWebViewClient createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Object param1 = targetScope.getInstance(DeviceInfo.class);
    Object param2 = targetScope.getInstance(Application.class);
    Object param3 = targetScope.getInstance(PntCookieManager.class);
    @SuppressWarnings("UnnecessaryLocalVariable")
    EceWebViewClient eceWebViewClient = new EceWebViewClient((DeviceInfo)param1, (Application)param2, (PntCookieManager)param3);
    return eceWebViewClient;
  }

  /**
   * Every annotation flag is false, so each request gets a fresh, unscoped instance.
   */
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
