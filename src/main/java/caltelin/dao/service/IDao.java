package caltelin.dao.service;

import java.util.List;

import caltelin.dao.entities.Client;
import caltelin.dao.entities.Creneau;
import caltelin.dao.entities.Medecin;
import caltelin.dao.entities.Rv;

/*
 * Interface de base représentant les services rendus par une couche DAO
 */
public interface IDao {

	// Permet d'obtenir la liste de tous les clients
	List<Client> getAllClients();

	// Permet d'obtenir la liste de tous les médecins
	List<Medecin> getAllMedecins();

	// Permet d'obtenir la liste de tous les créneaux d'un médecin dont l'id est passé en paramètre
	List<Creneau> getAllCreneaux(Long idMedecin);

	// Permet d'obtenir tous les RVs pris par un médecin un jour donné (jour sous forme de chaine de caractères)
	List<Rv> getRvMedecinJour(Long idMedecin, String jour);

	// Permet d'obtenir un client à partir de son id
	Client getClientById(Long id);

	// Permet d'obtenir un medecin à partir de son id
	Medecin getMedecinById(Long id);

	// Permet d'obtenir un RV à partir de son id
	Rv getRvById(Long id);

	// Permet d'obtenir un Créneau à partir de son id
	Creneau getCreneauById(Long id);

	// Ajoute un nouveau RV sous la forme d'une insertion dans la base de données (via un INSERT ...)
	Rv ajouterRv(String jour, Long idCreneau, Long idClient);

	// Supprimer un RV sous la forme d'une suppression dans la base de données (via un DELETE ...)
	void supprimerRv(Long idRv);

}
