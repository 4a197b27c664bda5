/*
 * Keeps the registry of offline scene packages and note packages in two lists. The lists are
 * filled once by the background scan and later by addPackage and addNotePackage. Each list is
 * guarded by locking on the list itself, and every reader gets a fresh copy or a filtered result
 * built under that lock. Each package that is held is registered so that its own status changes
 * come back through OfflinePackageStatusChanged, which raises the unread count and passes an added
 * event to the listeners. Removing a package unregisters it, deletes its files and sends a removed
 * event.
 */
package com.baidu.travel.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.travel.db.DownloadDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded offline packages: scene packages (BaiduLvyou/scene2/<sid>/) and note packages
 * (BaiduLvyou/note/<parent sid>/<nid>/) on the storage card. getInstance scans them on a thread
 * (getStatus is STATUS_INITIALIZING meanwhile); listeners hear OPMStatusChanged(STATUS_READY,
 * null) when the scan is done, OPMStatusChanged(0, pkg) when a package is ready and
 * OPMStatusChanged(1, pkg) when one is removed.
 */
public class NewOfflinePackageManager implements NewOfflinePackage.OfflinePackageStatusChangedListener {

    public interface OfflinePackageChangedListener {
        void OPMStatusChanged(int status, NewOfflinePackage pkg);
    }

    /**
     * STATUS_READY and CHANGE_ADDED share the value 0, so a listener tells the end of the scan
     * from an added package by pkg being null.
     */
    public static final int STATUS_READY = 0;
    public static final int STATUS_INITIALIZING = 1;

    /**
     * CHANGE_REMOVED has the same value as STATUS_INITIALIZING, but notifyListeners is never
     * called with STATUS_INITIALIZING, so a 1 at a listener always means removal.
     */
    public static final int CHANGE_ADDED = 0;
    public static final int CHANGE_REMOVED = 1;

    private static NewOfflinePackageManager sInstance;

    private final Context mContext;
    private final String mSDCardPath;
    private final List<NewOfflinePackage> mPackages = new ArrayList<NewOfflinePackage>();
    private final List<NewOfflinePackage> mNotes = new ArrayList<NewOfflinePackage>();
    private final List<OfflinePackageChangedListener> mListeners = new ArrayList<OfflinePackageChangedListener>();
    /**
     * The scan thread writes this and other threads read it, so it is volatile.
     */
    private volatile int mStatus = STATUS_INITIALIZING;
    /**
     * Raised once per ready event from a held package and set back to 0 by clearUnreadCount.
     */
    private volatile int mUnreadCount;

    private NewOfflinePackageManager(Context context) {
        // The singleton lives as long as the process, so it keeps the application context when
        // there is one and holds the given context only as a fallback.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File root = Environment.getExternalStorageDirectory();
        // With no external storage directory this stays null, and scan then finds nothing but
        // still reports ready.
        mSDCardPath = root == null ? null : root.getAbsolutePath();
        // The constructor returns before the scan ends, so the lists may be empty or partly filled
        // while getStatus is still STATUS_INITIALIZING.
        new Thread() {
            @Override
            public void run() {
                scan();
            }
        }.start();
    }

    public static synchronized NewOfflinePackageManager getInstance(Context context) {
        // A null context on the first call returns null and creates nothing; after the instance
        // exists, the context argument is ignored.
        if (sInstance == null && context != null) {
            sInstance = new NewOfflinePackageManager(context);
        }
        return sInstance;
    }

    /**
     * Each child name of scene2 is taken as a scene id, and each child of note is taken as a
     * parent id whose own children are note ids. A null listing, such as a missing folder, skips
     * that level, and packages the generators return as null are dropped. A listener added after
     * this ends misses the ready event and must check getStatus instead.
     */
    private void scan() {
        if (mSDCardPath != null) {
            String[] scenes = new File(mSDCardPath, "BaiduLvyou/scene2").list();
            for (int i = 0; scenes != null && i < scenes.length; i++) {
                NewOfflinePackage pkg = NewOfflinePackage.generateOfflinePackageWithIndexV2(mContext, scenes[i], mSDCardPath);
                if (pkg != null) {
                    add(mPackages, pkg);
                }
            }
            File noteRoot = new File(mSDCardPath, "BaiduLvyou/note");
            String[] parents = noteRoot.list();
            for (int i = 0; parents != null && i < parents.length; i++) {
                String[] nids = new File(noteRoot, parents[i]).list();
                for (int j = 0; nids != null && j < nids.length; j++) {
                    NewOfflinePackage pkg = NewOfflinePackage.generateOfflineNoteWithIndex(mContext, parents[i], nids[j], mSDCardPath);
                    if (pkg != null) {
                        add(mNotes, pkg);
                    }
                }
            }
        }
        // Status is set before notifying, so a listener that calls getStatus from its callback
        // already sees STATUS_READY.
        mStatus = STATUS_READY;
        notifyListeners(STATUS_READY, null);
    }

    /**
     * Makes no duplicate check; addPackage and addNotePackage look up the id first, the scan does
     * not.
     */
    private void add(List<NewOfflinePackage> list, NewOfflinePackage pkg) {
        synchronized (list) {
            list.add(pkg);
        }
        pkg.registerOfflinePackageStatusListener(this);
    }

    public int getStatus() {
        return mStatus;
    }

    /** The number of scene packages. */
    public int getCount() {
        synchronized (mPackages) {
            return mPackages.size();
        }
    }

    /**
     * The new package is not held; it reaches the registry only when passed to addPackage.
     */
    public NewOfflinePackage generatePackage(String sid, String url, String parentId) {
        return new NewOfflinePackage(mContext, sid, url, parentId, mSDCardPath);
    }

    /**
     * Like generatePackage but typed as a note; pass the result to addNotePackage to hold it.
     */
    public NewOfflinePackage generateNotePackage(String nid, String url, String parentId) {
        return new NewOfflinePackage(mContext, nid, url, parentId, NewOfflinePackage.PACKAGETYPE_NOTE, mSDCardPath);
    }

    /** Adds pkg, or returns the package already held with its id. */
    public NewOfflinePackage addPackage(NewOfflinePackage pkg) {
        // With a package of id "12" already held, adding another "12" returns the first one, and
        // the new object is neither listed nor written to the database.
        NewOfflinePackage held = getOfflinePackage(pkg.getId());
        if (held != null) {
            return held;
        }
        add(mPackages, pkg);
        DownloadDBHelper.getInstance(mContext).insertRecord(pkg, 0);
        return pkg;
    }

    public NewOfflinePackage addNotePackage(NewOfflinePackage pkg) {
        // A null parent matches any scene, so a note with this id held under any scene counts as
        // already held.
        NewOfflinePackage held = getOfflineNote(null, pkg.getId());
        if (held != null) {
            return held;
        }
        add(mNotes, pkg);
        DownloadDBHelper.getInstance(mContext).insertRecord(pkg, 0);
        return pkg;
    }

    /** Removes pkg and its files. */
    public void removePackage(NewOfflinePackage pkg) {
        if (pkg == null) {
            return;
        }
        // The type of pkg is not checked, so it is taken out of both lists.
        boolean removed;
        synchronized (mPackages) {
            removed = mPackages.remove(pkg);
        }
        synchronized (mNotes) {
            removed |= mNotes.remove(pkg);
        }
        // Unregistering and deleting the files happen even when pkg was not held; only the removed
        // event depends on it having been in a list.
        pkg.unregisterOfflinePackageStatusListener(this);
        pkg.remove();
        if (removed) {
            notifyListeners(CHANGE_REMOVED, pkg);
        }
    }

    public NewOfflinePackage getOfflinePackage(String sid) {
        synchronized (mPackages) {
            for (NewOfflinePackage pkg : mPackages) {
                // TextUtils.equals treats two nulls as equal, so a null sid finds a package whose
                // id is null.
                if (TextUtils.equals(pkg.getId(), sid)) {
                    return pkg;
                }
            }
        }
        return null;
    }

    public ArrayList<NewOfflinePackage> getOfflinePackages() {
        synchronized (mPackages) {
            // A copy, so callers can iterate it without the lock while the scan or other threads
            // change the list.
            return new ArrayList<NewOfflinePackage>(mPackages);
        }
    }

    /** The scene packages whose parent is parentId. */
    public ArrayList<NewOfflinePackage> getSubSceneOfflinePackages(String parentId) {
        ArrayList<NewOfflinePackage> result = new ArrayList<NewOfflinePackage>();
        synchronized (mPackages) {
            for (NewOfflinePackage pkg : mPackages) {
                // A null parentId matches nothing and gives an empty list.
                if (parentId != null && parentId.equals(pkg.getParentId())) {
                    result.add(pkg);
                }
            }
        }
        return result;
    }

    /** The note nid; with a parentId, only under that scene. */
    public NewOfflinePackage getOfflineNote(String parentId, String nid) {
        synchronized (mNotes) {
            for (NewOfflinePackage pkg : mNotes) {
                // With notes ("7", parent "A") and ("7", parent "B"), getOfflineNote("B", "7")
                // skips the first and returns the second, and getOfflineNote(null, "7") returns
                // the first in list order.
                if (TextUtils.equals(pkg.getId(), nid) && (parentId == null || parentId.equals(pkg.getParentId()))) {
                    return pkg;
                }
            }
        }
        return null;
    }

    public ArrayList<NewOfflinePackage> getAllNotesPackages() {
        synchronized (mNotes) {
            return new ArrayList<NewOfflinePackage>(mNotes);
        }
    }

    /** The notes of scene sceneId; an empty sceneId gives all notes. */
    public ArrayList<NewOfflinePackage> getSceneNotesPackages(String sceneId) {
        ArrayList<NewOfflinePackage> result = new ArrayList<NewOfflinePackage>();
        synchronized (mNotes) {
            for (NewOfflinePackage pkg : mNotes) {
                // TextUtils.isEmpty is true for both null and "", so either value returns every
                // note.
                if (TextUtils.isEmpty(sceneId) || sceneId.equals(pkg.getParentId())) {
                    result.add(pkg);
                }
            }
        }
        return result;
    }

    public int getOfflineNotesCount(String sceneId) {
        return getSceneNotesPackages(sceneId).size();
    }

    /** Forgets the notes of scene sceneId (their files go with the scene's folder). */
    public void removeSceneNotes(String sceneId) {
        synchronized (mNotes) {
            // Runs from the end so that removing an entry does not shift the entries still to be
            // checked. The dropped notes are not unregistered, and no removed event is sent.
            for (int i = mNotes.size() - 1; i >= 0; i--) {
                if (sceneId != null && sceneId.equals(mNotes.get(i).getParentId())) {
                    mNotes.remove(i);
                }
            }
        }
    }

    /** Whether the note nid is held under a scene. */
    public boolean isNoteInSceneFolder(String nid) {
        NewOfflinePackage note = getOfflineNote(null, nid);
        // A note held with a null or empty parent id counts as not in a scene folder.
        return note != null && !TextUtils.isEmpty(note.getParentId());
    }

    public void setParentToNote(String nid, String sceneId) {
        NewOfflinePackage note = getOfflineNote(null, nid);
        if (note != null) {
            note.setParentId(sceneId);
        }
    }

    /** Moves pkg to position rank of its list; -1 puts it first. */
    public void updatePackageRank(NewOfflinePackage pkg, int rank) {
        // The list is chosen by the package's type; every type other than PACKAGETYPE_NOTE goes to
        // the scene list.
        List<NewOfflinePackage> list = pkg.getType() == NewOfflinePackage.PACKAGETYPE_NOTE ? mNotes : mPackages;
        synchronized (list) {
            if (list.remove(pkg)) {
                // With [A, B, C], moving C to rank 1 removes it to give [A, B] of size 2, then
                // inserts at 1 to give [A, C, B]. A rank of -1 or above the size, such as 5, puts
                // it first. A package not in the list is not inserted.
                list.add(rank < 0 || rank > list.size() ? 0 : rank, pkg);
            }
            // Every entry's rank is reset to its index, even when nothing moved, so ranks always
            // run 0 to size - 1.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setRank(i);
            }
        }
    }

    /** How many packages became ready since clearUnreadCount. */
    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void clearUnreadCount() {
        mUnreadCount = 0;
    }

    public void addOfflinePackageChangedListener(OfflinePackageChangedListener listener) {
        synchronized (mListeners) {
            // Null and already added listeners are ignored, so each listener hears an event once.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeOfflinePackageChangedListener(OfflinePackageChangedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private void notifyListeners(int status, NewOfflinePackage pkg) {
        List<OfflinePackageChangedListener> listeners;
        synchronized (mListeners) {
            // Calls are made on a copy and outside the lock, so a listener may add or remove
            // listeners in its callback. They run on the caller's thread, which for the ready
            // event is the scan thread.
            listeners = new ArrayList<OfflinePackageChangedListener>(mListeners);
        }
        for (OfflinePackageChangedListener listener : listeners) {
            listener.OPMStatusChanged(status, pkg);
        }
    }

    /** A held package that became ready is reported as added. */
    @Override
    public void OfflinePackageStatusChanged(NewOfflinePackage pkg, int status, Object object) {
        // Other statuses are ignored; a package that reaches ready twice is counted and announced
        // twice.
        if (status == NewOfflinePackage.PACKAGESTATUS_READY) {
            mUnreadCount++;
            notifyListeners(CHANGE_ADDED, pkg);
        }
    }
}
