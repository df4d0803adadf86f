package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import norvozo.calculator.photo.vault.encrypted.PhotoGlideModule;
import norvozo.calculator.photo.vault.encrypted.PhotoRequestManager;

/**
 * Written by hand in place of the class Glide's annotation processor generates: Glide looks it up
 * by name, runs the app's PhotoGlideModule through it and builds PhotoRequestManagers with its
 * factory, so Glide.with(...) returns a PhotoRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final PhotoGlideModule appGlideModule = new PhotoGlideModule();

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @Override
      public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        return new PhotoRequestManager(glide, lifecycle, treeNode);
      }
    };
  }
}
