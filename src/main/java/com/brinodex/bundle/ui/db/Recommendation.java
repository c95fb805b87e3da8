/*
 * Entity linking a weight and a row id to a bundle hash, with a to-one relation to Bundles
 * resolved lazily through an attached DaoSession. __setDaoSession must run first (it supplies the
 * session and this entity's own DAO); until then the relation getter and delete, update and
 * refresh all throw DaoException. The cached related bundle is tagged with the hash it was loaded
 * for, and it is reloaded whenever hashId no longer matches that tag.
 */
package com.brinodex.bundle.ui.db;

import de.greenrobot.dao.DaoException;

public class Recommendation {
	private String weight;
	private Long rowId;
	private String hashId;
	
	public Recommendation() {
	}

	public Recommendation(String hashId) {
		this.hashId = hashId;
	
	}

	public Recommendation(String weight, Long rowId, String hashId) {
		this.weight = weight;
		this.rowId = rowId;
		this.hashId = hashId;
	
	}

	/** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both the session and myDao become null, so later DAO
        // calls throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRecommendationDao() : null;
    }

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}
	
	public String getHashId() {
		return hashId;
	}

	public void setHashId(String hashId) {
		this.hashId = hashId;
	}

    private transient DaoSession daoSession;
    private transient RecommendationDao myDao;

    /**
     * recommendedBundle is valid only while recommendedBundle__resolvedKey equals hashId; a null
     * key means nothing has been loaded yet.
     */
    private Bundles recommendedBundle;
    private String recommendedBundle__resolvedKey;


    /** To-one relationship, resolved on first access. */
    public Bundles getRecommendedBundle() {
        String __key = this.hashId;
        // A changed hashId, for example set via setHashId after an earlier load, fails the equals
        // test and forces a fresh load from BundlesDao.
        if (recommendedBundle__resolvedKey == null || !recommendedBundle__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BundlesDao targetDao = daoSession.getBundlesDao();
            Bundles recommendedBundleNew = targetDao.load(__key);
            // The loaded bundle and its key are written together under the lock so another thread
            // never sees one updated without the other.
            synchronized (this) {
                recommendedBundle = recommendedBundleNew;
            	recommendedBundle__resolvedKey = __key;
            }
        }
        return recommendedBundle;
    }

    public void setRecommendedBundle(Bundles recommendedBundle) {
        synchronized (this) {
            this.recommendedBundle = recommendedBundle;
            // Keeps hashId in step with the given bundle and marks it already resolved, so the
            // next getter call returns it without a database load; a null bundle clears hashId.
            hashId = recommendedBundle == null ? null : recommendedBundle.getHashId();
            recommendedBundle__resolvedKey = hashId;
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
