/*
 * Medecin entity adding no state; id, version, title and both names go to Personne.
 */
package caltelin.dao.entities;

public class Medecin extends Personne {
	private static final long serialVersionUID = 1L;

	public Medecin() {
	}

	public Medecin(Long id, Long version, String titre, String nom, String prenom) {
		super(id, version, titre, nom, prenom);
	}

}
