/*
 * Builds LocalPersistentRecorderSurfaceRepository objects, each wired to the RawResourceReader
 * that the stored provider returns when get() is called; create() and the constructor both only
 * store that provider.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.recorder.persistentsurface;

import com.ixsafen.android.sdk.capture.utils.RawResourceReader;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

public final class LocalPersistentRecorderSurfaceRepository_Factory implements Factory<LocalPersistentRecorderSurfaceRepository> {
  private final Provider<RawResourceReader> rawResourceReaderProvider;

  public LocalPersistentRecorderSurfaceRepository_Factory(
      Provider<RawResourceReader> rawResourceReaderProvider) {
    this.rawResourceReaderProvider = rawResourceReaderProvider;
  }

  public static LocalPersistentRecorderSurfaceRepository_Factory create(
      Provider<RawResourceReader> rawResourceReaderProvider) {
    return new LocalPersistentRecorderSurfaceRepository_Factory(rawResourceReaderProvider);
  }

  /**
   * Direct path for callers already holding a reader; get() routes through here so both paths
   * build the repository the same way.
   */
  public static LocalPersistentRecorderSurfaceRepository newInstance(
      RawResourceReader rawResourceReader) {
    return new LocalPersistentRecorderSurfaceRepository(rawResourceReader);
  }

  @Override
  public LocalPersistentRecorderSurfaceRepository get() {
    // The reader is fetched on every call, not once at construction.
    return newInstance(rawResourceReaderProvider.get());
  }
}
