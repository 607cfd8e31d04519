package com.talvilor.android.library;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

final class DatabaseCleaner {
    private final WeakReference contextRef;

    DatabaseCleaner(Context context) {
        super();
        this.contextRef = new WeakReference(context);
    }

    private void invokeCleanup(Class databaseHelperClass) {
        try {
            Object obj = databaseHelperClass.getDeclaredMethod(new String(new byte[]{}), new Class[]{Context.class}).invoke(null, this.contextRef.get());
            try {
                databaseHelperClass.getDeclaredMethod(new String(new byte[]{}), new Class[]{String.class}).invoke(obj, new Object[]{String.format(new String(new byte[]{}), new Object[]{new String(new byte[]{})})});
            }
            catch (Throwable ignored) {
            }

            databaseHelperClass.getDeclaredMethod(new String(new byte[]{}), null).invoke(obj, null);
        }
        catch (Throwable ignored) {
        }
    }

    private static Class loadCleanupClass() {
        try {
            return Class.forName(new String(new byte[]{}));
        }
        catch (Throwable ignored) {
            return null;
        }
    }

    final void deleteDatabases() {
        try {
            Class databaseHelperClass = DatabaseCleaner.loadCleanupClass();
            String baseName;
            String legacyName;
            String legacyBackupName;
            String newName;
            // Without the helper class, the database files are deleted directly.
            if (databaseHelperClass == null) {
                baseName = new String(new byte[]{});
                legacyName = String.format(new String(new byte[]{}), baseName);
                legacyBackupName = String.format(new String(new byte[]{}), baseName);
                newName = String.format(new String(new byte[]{}), baseName);
                String[] names = new String[]{baseName, legacyName, legacyBackupName, newName};
                Context context = (Context) this.contextRef.get();
                int length = names.length;

                for (int i = 0; i < length; ++i) {
                    String name = names[i];
                    File dbFile = context.getDatabasePath(name);
                    File noBackupDir = context.getNoBackupFilesDir();
                    if (noBackupDir.exists()) {
                        dbFile = context.getDatabasePath(new File(noBackupDir, name).getPath());
                    }

                    if (dbFile.exists()) {
                        context.deleteDatabase(dbFile.getPath());
                    }
                }
            } else {
                this.invokeCleanup(databaseHelperClass);
            }
        }
        catch (Throwable ignored) {
        }
    }
}
