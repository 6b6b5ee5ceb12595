/*
 * Client entity adding no state; id, version, title and both names go to Personne.
 */
package caltelin.dao.entities;

public class Client extends Personne {
	private static final long serialVersionUID = 1L;

	public Client() {
	}

	public Client(Long id, Long version, String titre, String nom, String prenom) {
		super(id, version, titre, nom, prenom);
	}
	
	

}
