/*
 * Carries a title, a last name and a first name as plain strings on top of the inherited id and
 * version. The constructor fills all five at once, the setters fill one at a time, and any of them
 * may be null.
 */
package caltelin.dao.entities;

/**
 * Person record shared by Client and Medecin: TITRE, NOM, PRENOM.
 */
public class Personne extends AbstractEntity {
	private static final long serialVersionUID = 1L;
	private String titre;
	private String nom;
	private String prenom;

	public Personne() {}

	public Personne(Long id, Long version, String titre, String nom, String prenom) {
		super(id, version);
		this.titre = titre;
		this.nom = nom;
		this.prenom = prenom;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}
}
