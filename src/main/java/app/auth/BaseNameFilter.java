package app.auth;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filtre permettant de filtrer les fichiers selon leur nom sans extension
 */
public final class BaseNameFilter implements FilenameFilter {

    public final String baseName;

    /**
     * Constructeur
     *
     * @param baseName nom sans extension attendu
     */
    public BaseNameFilter(String baseName) {
        super();
        this.baseName = baseName;
    }

    @Override
    public boolean accept(File dir, String name) {
        // On essaie d'extraire le basename. Par exemple si on a identifie.txt,
        // on veut "identifie"
        int indexOfLastMark = TextUtils.lastIndexOf(name, '.');

        // Only the last dot is removed: "a.tar.gz" gives "a.tar", ".hidden" gives "", and a name
        // without a dot is compared whole. The comparison is case-sensitive.
        String nameWithoutExt = indexOfLastMark != -1 ? TextUtils.substring(name, 0, indexOfLastMark) : name;

        return TextUtils.equals(nameWithoutExt, baseName);
    }
}
