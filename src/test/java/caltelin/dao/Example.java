/*
 * Makes one round trip against the configured database. It starts the Spring context from
 * DaoConfig, prints every doctor and client, and lists the first doctor's slots. It then books the
 * given day on that doctor's first slot for the first client, rereads the booking, resolves the
 * client and doctor names, and deletes it. Try-with-resources closes the context even when a call
 * throws.
 */
package caltelin.dao;

import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import caltelin.dao.config.DaoConfig;
import caltelin.dao.entities.Client;
import caltelin.dao.entities.Creneau;
import caltelin.dao.entities.Medecin;
import caltelin.dao.entities.Rv;
import caltelin.dao.service.IDao;

// Exemple d'appelant : mvn -q test-compile exec:java -Dexec.args=2026-12-16
public class Example {

	public static void main(String[] args) {
		// The day is taken as text from the first argument; with no argument this throws
		// ArrayIndexOutOfBoundsException before the context starts.
		String jour = args[0];
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(DaoConfig.class)) {
			IDao dao = ctx.getBean(IDao.class);
			List<Medecin> medecins = dao.getAllMedecins();
			for (Medecin m : medecins)
				System.out.println("Médecin " + m.getId() + " : " + m.getTitre() + " " + m.getPrenom() + " " + m.getNom());
			List<Client> clients = dao.getAllClients();
			for (Client c : clients)
				System.out.println("Client " + c.getId() + " : " + c.getTitre() + " " + c.getPrenom() + " " + c.getNom());
			// Each get(0) here and below throws IndexOutOfBoundsException if the list it reads
			// from is empty.
			Medecin medecin = medecins.get(0);
			List<Creneau> creneaux = dao.getAllCreneaux(medecin.getId());
			for (Creneau cr : creneaux)
				System.out.println("Créneau " + cr.getId() + " : " + cr.getHdebut() + "h" + cr.getMdebut() + " - " + cr.getHfin() + "h" + cr.getMfin());
			Rv rv = dao.ajouterRv(jour, creneaux.get(0).getId(), clients.get(0).getId());
			System.out.println("RV ajouté : " + rv.getId() + ", version " + rv.getVersion());
			for (Rv r : dao.getRvMedecinJour(medecin.getId(), jour))
				System.out.println("RV du " + r.getJour() + " : " + r.getId() + ", client " + r.getIdClient() + ", créneau " + r.getIdCreneau());
			Rv lu = dao.getRvById(rv.getId());
			Creneau creneau = dao.getCreneauById(lu.getIdCreneau());
			System.out.println("RV lu : " + lu.getId() + " le " + lu.getJour() + ", client " + dao.getClientById(lu.getIdClient()).getNom()
					+ ", médecin " + dao.getMedecinById(creneau.getIdMedecin()).getNom() + ", créneau " + creneau.getHdebut() + "h" + creneau.getMdebut());
			dao.supprimerRv(rv.getId());
			// The test class asserts that a read by a missing id returns null, so this is expected
			// to print null.
			System.out.println("Après suppression : " + dao.getRvById(rv.getId()));
		}
	}
}
