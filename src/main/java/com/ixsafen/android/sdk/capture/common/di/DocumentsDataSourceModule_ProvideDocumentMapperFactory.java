/*
 * Supplies the supported-document mapper from the DocumentsDataSourceModule singleton through a
 * factory that keeps no state; create() returns one shared factory, and get() routes to the static
 * provider, which returns the module's mapper after a not-null check.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.document.supported.data.SupportedDocumentMapper;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;

public final class DocumentsDataSourceModule_ProvideDocumentMapperFactory implements Factory<SupportedDocumentMapper> {
    public static DocumentsDataSourceModule_ProvideDocumentMapperFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SupportedDocumentMapper provideDocumentMapper() {
        return Preconditions.checkNotNullFromProvides(DocumentsDataSourceModule.INSTANCE.provideDocumentMapper());
    }

    @Override // com.ixsafen.javax.inject.Provider
    public SupportedDocumentMapper get() {
        return provideDocumentMapper();
    }

    /**
     * The holder builds the single shared factory only when create() first touches it, because
     * class initialisation runs lazily and once.
     */
    private static final class InstanceHolder {
        private static final DocumentsDataSourceModule_ProvideDocumentMapperFactory INSTANCE = new DocumentsDataSourceModule_ProvideDocumentMapperFactory();
    }
}
