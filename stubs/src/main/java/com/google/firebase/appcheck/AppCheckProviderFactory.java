// A stand-in for Firebase App Check's provider factory type (no attestation behind it).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
