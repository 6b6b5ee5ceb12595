/*
 * Holds one slot row: a doctor id plus start and end hour and minute as plain ints, with id and
 * version inherited. Nothing here checks that the start comes before the end or that the values
 * stay within clock ranges.
 */
package caltelin.dao.entities;

/**
 * Time slot of a doctor, from hdebut:mdebut to hfin:mfin.
 */
public class Creneau extends AbstractEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * This is a primitive long, so an unset value reads as 0 rather than null, unlike the
	 * inherited id.
	 */
	private long idMedecin;
	private int hdebut;
	private int mdebut;
	private int hfin;
	private int mfin;

	public Creneau() {}

	public Creneau(Long id, Long version, long idMedecin, int hdebut, int mdebut, int hfin, int mfin) {
		super(id, version);
		this.idMedecin = idMedecin;
		this.hdebut = hdebut;
		this.mdebut = mdebut;
		this.hfin = hfin;
		this.mfin = mfin;
	}

	public long getIdMedecin() {
		return idMedecin;
	}

	public void setIdMedecin(long idMedecin) {
		this.idMedecin = idMedecin;
	}

	public int getHdebut() {
		return hdebut;
	}

	public void setHdebut(int hdebut) {
		this.hdebut = hdebut;
	}

	public int getMdebut() {
		return mdebut;
	}

	public void setMdebut(int mdebut) {
		this.mdebut = mdebut;
	}

	public int getHfin() {
		return hfin;
	}

	public void setHfin(int hfin) {
		this.hfin = hfin;
	}

	public int getMfin() {
		return mfin;
	}

	public void setMfin(int mfin) {
		this.mfin = mfin;
	}
}
