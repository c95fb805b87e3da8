package com.brinodex.bundle.ui.db;

import de.greenrobot.dao.DaoException;

/**
 * Marks a bundle hashId as trending; the bundle itself is loaded lazily through the attached
 * session.
 */
public class Trending {

	private String hashId;
	
	public Trending() {
	}

	public Trending(String hashId) {
		this.hashId = hashId;
	}
	
	/** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTrendingDao() : null;
    }
    
	public String getHashId() {
		return hashId;
	}

	public void setHashId(String hashId) {
		this.hashId = hashId;
	}

    private transient DaoSession daoSession;
    private transient TrendingDao myDao;

    private Bundles trendingBundle;
    private String trendingBundle__resolvedKey;


    /** To-one relationship, resolved on first access. */
    public Bundles getTrendingBundle() {
        String __key = this.hashId;
        // This loads when no key has been resolved or when hashId has changed. A null hashId keeps
        // the key null, so each call queries again.
        if (trendingBundle__resolvedKey == null || !trendingBundle__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BundlesDao targetDao = daoSession.getBundlesDao();
            Bundles trendingBundleNew = targetDao.load(__key);
            // The load runs unlocked; only the bundle and its key are updated together under the
            // lock.
            synchronized (this) {
                trendingBundle = trendingBundleNew;
            	trendingBundle__resolvedKey = __key;
            }
        }
        return trendingBundle;
    }

    public void setTrendingBundle(Bundles trendingBundle) {
        synchronized (this) {
            this.trendingBundle = trendingBundle;
            // This keeps hashId in step with the bundle and marks it resolved, so the next get
            // makes no query. Null clears both.
            hashId = trendingBundle == null ? null : trendingBundle.getHashId();
            trendingBundle__resolvedKey = hashId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
