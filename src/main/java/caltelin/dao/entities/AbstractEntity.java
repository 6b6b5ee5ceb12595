/*
 * Holds the nullable Long id and version shared by every record, set either through the
 * two-argument constructor or through the setters after the no-argument one.
 */
package caltelin.dao.entities;

import java.io.Serializable;

/**
 * Base of every record: the ID and VERSION columns.
 */
public abstract class AbstractEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long version;

	public AbstractEntity() {}

	public AbstractEntity(Long id, Long version) {
		this.id = id;
		this.version = version;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
}
