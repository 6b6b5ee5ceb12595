/*
 * Appointment entity tying a day, kept as text, to a client id and a slot id, with id and version
 * handed to AbstractEntity.
 */
package caltelin.dao.entities;

public class Rv extends AbstractEntity {
	private static final long serialVersionUID = 1L;
	private String jour;
	private Long idClient;
	private Long idCreneau;
	
	public Rv() {}
	
	/**
	 * Argument order is client then slot, the reverse of the parameter order of ajouterRv.
	 */
	public Rv(Long id, Long version, String jour, Long idClient, Long idCreneau) {
		super(id, version);
		this.jour = jour;
		this.idClient = idClient;
		this.idCreneau = idCreneau;
	}

	public String getJour() {
		return jour;
	}

	public void setJour(String jour) {
		this.jour = jour;
	}

	public Long getIdClient() {
		return idClient;
	}

	public void setIdClient(Long idClient) {
		this.idClient = idClient;
	}

	public Long getIdCreneau() {
		return idCreneau;
	}

	public void setIdCreneau(Long idCreneau) {
		this.idCreneau = idCreneau;
	}
}
