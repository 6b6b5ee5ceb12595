/*
 * Runs the DAO from DaoConfig against a live MySQL database and checks its results against rows
 * reseeded before every test. A separate plain JDBC connection, opened once, writes the fixtures
 * and counts rows behind the DAO's back. After every test, the pooled connection is checked for
 * open statements and autocommit. The verifier overloads compare whole records field by field, and
 * the last test drives the exception-merging helper directly.
 */
package caltelin.dao.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.function.Supplier;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import caltelin.dao.config.DaoConfig;
import caltelin.dao.entities.Client;
import caltelin.dao.entities.Creneau;
import caltelin.dao.entities.Medecin;
import caltelin.dao.entities.Personne;
import caltelin.dao.entities.Rv;
import caltelin.dao.exceptions.CalteLinException;
import com.mysql.cj.jdbc.JdbcConnection;

// Vide les quatre tables de la base de DaoConfig avant chaque test
class DaoJdbcMySQLTest {

	static AnnotationConfigApplicationContext ctx;
	static IDao dao;
	static Connection connexion;

	@BeforeAll
	static void demarrer() throws SQLException {
		ctx = new AnnotationConfigApplicationContext(DaoConfig.class);
		dao = ctx.getBean(IDao.class);
		connexion = DriverManager.getConnection(DaoConfig.URL, DaoConfig.USER, DaoConfig.PASSWD);
	}

	@AfterAll
	static void arreter() throws SQLException {
		connexion.close();
		ctx.close();
	}

	@BeforeEach
	void remplir() throws SQLException {
		try (Statement st = connexion.createStatement()) {
			// RV rows hold client and slot ids, and slot rows hold doctor ids, so the tables are
			// emptied from RV up to MEDECINS.
			for (String table : new String[] { "RV", "CRENEAUX", "CLIENTS", "MEDECINS" })
				st.executeUpdate("DELETE FROM " + table);
			st.executeUpdate("INSERT INTO MEDECINS VALUES (1,4,'Mme','Pelissier','Marie'),(2,5,'Mr','Bromard','Jacques'),(3,6,'Mr','Jandot','Philippe')");
			st.executeUpdate("INSERT INTO CLIENTS VALUES (1,4,'Mr','Martin','Jules'),(2,5,'Mme','German','Christine'),(3,6,'Mr','Jacquard','Jules')");
			// Slots 1 and 2 belong to doctor 1 and slot 3 to doctor 2, all at version 3, which the
			// slot verifier hardcodes.
			st.executeUpdate("INSERT INTO CRENEAUX VALUES (1,3,1,8,10,9,30),(2,3,1,10,0,10,20),(3,3,2,14,0,14,20)");
			// RV 4 : client 99 sans ligne
			st.executeUpdate("INSERT INTO RV VALUES (1,2,'2026-12-16',1,1),(2,2,'2026-12-17',2,1),(3,2,'2026-12-16',2,3),(4,2,'2026-12-16',99,2)");
		}
	}

	// Chaque appel rend au pool sa connexion sans instruction ouverte et en autocommit
	@AfterEach
	void connexionRendue() throws SQLException {
		// The pool bean must be the Tomcat DataSource. Unwrapping to the MySQL connection exposes
		// its statement count, which stays above zero while any statement from an earlier call is
		// still open.
		try (Connection rendue = ctx.getBean(DataSource.class).getConnection()) {
			assertEquals(0, rendue.unwrap(JdbcConnection.class).getActiveStatementCount());
			assertTrue(rendue.getAutoCommit());
		}
	}

	static int nbRv() throws SQLException {
		try (Statement st = connexion.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM RV")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	static void verifier(Personne p, long id, long version, String titre, String nom, String prenom) {
		// List.of rejects null elements, so a record with a null field throws NullPointerException
		// here instead of failing the comparison.
		assertEquals(List.of(id, version, titre, nom, prenom), List.of(p.getId(), p.getVersion(), p.getTitre(), p.getNom(), p.getPrenom()));
	}

	static void verifier(Creneau c, long id, long idMedecin, int hdebut, int mdebut, int hfin, int mfin) {
		// The literal must be 3L: an int 3 boxes to Integer and never equals the Long that
		// getVersion returns.
		assertEquals(List.of(id, 3L, idMedecin, hdebut, mdebut, hfin, mfin),
				List.of(c.getId(), c.getVersion(), c.getIdMedecin(), c.getHdebut(), c.getMdebut(), c.getHfin(), c.getMfin()));
	}

	static void verifier(Rv rv, long id, long version, String jour, long idClient, long idCreneau) {
		assertEquals(List.of(id, version, jour, idClient, idCreneau), List.of(rv.getId(), rv.getVersion(), rv.getJour(), rv.getIdClient(), rv.getIdCreneau()));
	}

	@Test
	void listesTrieesParNom() {
		List<Client> clients = dao.getAllClients();
		// Both lists come back ordered by last name, not by id: Pelissier has id 1 but comes last
		// of the three.
		assertEquals(List.of("German", "Jacquard", "Martin"), clients.stream().map(Client::getNom).toList());
		verifier(clients.get(0), 2, 5, "Mme", "German", "Christine");
		List<Medecin> medecins = dao.getAllMedecins();
		assertEquals(List.of("Bromard", "Jandot", "Pelissier"), medecins.stream().map(Medecin::getNom).toList());
		verifier(medecins.get(2), 1, 4, "Mme", "Pelissier", "Marie");
	}

	@Test
	void creneauxDuMedecin() {
		List<Creneau> creneaux = dao.getAllCreneaux(1L);
		assertEquals(2, creneaux.size());
		verifier(creneaux.get(0), 1, 1, 8, 10, 9, 30);
		verifier(creneaux.get(1), 2, 1, 10, 0, 10, 20);
	}

	@Test
	void rvDuMedecinLeJour() {
		// Rows 1 and 4 both sit on a slot of doctor 1 on that day, yet only row 1 is expected,
		// because row 4 names client 99, which has no row.
		List<Rv> rvs = dao.getRvMedecinJour(1L, "2026-12-16");
		assertEquals(1, rvs.size());
		verifier(rvs.get(0), 1, 2, "2026-12-16", 1, 1);
	}

	@Test
	void lecturesParId() throws SQLException {
		verifier(dao.getClientById(3L), 3, 6, "Mr", "Jacquard", "Jules");
		verifier(dao.getMedecinById(2L), 2, 5, "Mr", "Bromard", "Jacques");
		verifier(dao.getRvById(2L), 2, 2, "2026-12-17", 2, 1);
		verifier(dao.getCreneauById(3L), 3, 2, 14, 0, 14, 20);
		List<Supplier<?>> lectures = List.of(() -> dao.getClientById(99L), () -> dao.getMedecinById(99L),
				() -> dao.getRvById(99L), () -> dao.getCreneauById(99L));
		// Each empty read is followed by one more client insert, so the expected count climbs 4,
		// 5, 6, 7.
		int nbClients = 3;
		for (Supplier<?> lecture : lectures) {
			assertNull(lecture.get());
			// Une lecture vide ne laisse pas de transaction ouverte : le client ajouté ensuite est vu
			connexion.createStatement().executeUpdate("INSERT INTO CLIENTS (NOM) VALUES ('Zola')");
			assertEquals(++nbClients, dao.getAllClients().size());
		}
	}

	@Test
	void ajouterRv() {
		Rv rv = dao.ajouterRv("2026-12-18", 3L, 1L);
		// A new record starts at version 0 and gets an id above the four seeded ones; the reread
		// checks that the stored row matches the returned one.
		verifier(rv, rv.getId(), 0, "2026-12-18", 1, 3);
		assertTrue(rv.getId() > 4);
		verifier(dao.getRvById(rv.getId()), rv.getId(), 0, "2026-12-18", 1, 3);
	}

	@Test
	void supprimerRv() throws SQLException {
		dao.supprimerRv(1L);
		assertNull(dao.getRvById(1L));
		// Deleting a missing id is not an error; the count drops from 4 to 3 only because of row
		// 1.
		assertDoesNotThrow(() -> dao.supprimerRv(99L));
		assertEquals(3, nbRv());
	}

	@Test
	void erreurSqlAnnuleeEtEnveloppee() throws SQLException {
		CalteLinException e = assertThrows(CalteLinException.class, () -> dao.ajouterRv("pas une date", 3L, 1L));
		// The unparsable day surfaces with code 280, and the count still at 4 shows that no row
		// was left behind.
		assertEquals(280, e.getCode());
		assertEquals(4, nbRv());
	}

	@Test
	void reglesDeThrowExceptionFrom() {
		AbstractDaoJdbc daoJdbc = (AbstractDaoJdbc) dao;
		CalteLinException catchException = new CalteLinException(1, new SQLException());
		CalteLinException finallyException = new CalteLinException(2, new SQLException());
		// With both arguments null, nothing is thrown. With one set, that one is thrown. With both
		// set, the first is thrown and the second is attached as a suppressed CalteLinException
		// with code 9, as update builds it.
		assertDoesNotThrow(() -> daoJdbc.throwExceptionFrom(9, null, null));
		assertSame(catchException, assertThrows(CalteLinException.class, () -> daoJdbc.throwExceptionFrom(9, catchException, null)));
		assertSame(finallyException, assertThrows(CalteLinException.class, () -> daoJdbc.throwExceptionFrom(9, null, finallyException)));
		assertSame(catchException, assertThrows(CalteLinException.class, () -> daoJdbc.throwExceptionFrom(9, catchException, finallyException)));
		CalteLinException gardee = (CalteLinException) catchException.getSuppressed()[0];
		assertEquals(9, gardee.getCode());
		assertSame(finallyException, gardee.getCause());
	}
}
