package caltelin.dao.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.springframework.beans.factory.annotation.Autowired;

import caltelin.dao.config.DaoConfig;
import caltelin.dao.entities.Client;
import caltelin.dao.entities.Creneau;
import caltelin.dao.entities.Medecin;
import caltelin.dao.entities.Rv;
import caltelin.dao.exceptions.CalteLinException;

/*
 * Cette classe implémente le DAO en utilisant JDBC indépendamment du SGBDR
 * 
 * Un sgbdr particulier peut hériter de cette classe pour réécrire le SQL 
 * qui lui est propre tout en respectant la logique définie via JDBC
 * 
 */
public class AbstractDaoJdbc implements IDao {
	
	// Wire automatiquement la référence vers le Bean dataSource (connexion pool)
	@Autowired
	// Mis en protected pour que les sous-classes ait accès à cette variable membre
	// qui pointe vers le DataSource (connexion pool défini dans la classe de configuration)
	protected DataSource dataSource;
	
	/**
	 * Every method follows one pattern: autocommit off, run the SQL, commit, restore autocommit.
	 * An SQLException is rolled back and wrapped, the connection is always closed in finally, and
	 * any failure is rethrown unchecked by throwExceptionFrom.
	 */
	@Override
	public List<Client> getAllClients() {
		/*
		 * Récupérer une connexion
		 * Exécuter la requête SELECT ID, VERSION, TITRE, NOM, PRENOM FROM CLIENTS ORDER BY NOM ASC via un ResultSet rs
		 * Créer une liste de Client qui sera retournée 
		 * Itérer sur rs (next...) 
		 *   Pour chaque enregistrement, créer un Client avec les informations correspondantes sur l'enregistrement
		 * Fermer la connexion et retourner la liste des Clients 
		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			// Autocommit stays off until commit, so the statements form one transaction. It is
			// switched back on before close returns the connection to the pool.
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_CLIENTS);
			rs=ps.executeQuery();
			List<Client> listes=new ArrayList<>();
			while (rs.next()) {
				// Column positions follow SELECT_CLIENTS: ID, VERSION, TITRE, NOM, PRENOM. Rows
				// arrive sorted by NOM, and an empty table gives an empty list.
				listes.add(new Client(rs.getLong(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5)));
			}
			connexion.commit();
			connexion.setAutoCommit(true);
			return listes;
		} catch (SQLException e) {
			catchException=doCatchException(200, 201, connexion, e);
		} finally {
			finallyException=doFinally(203, rs, ps, connexion);
		}
		// Reached only after the catch block ran, so this always throws. The return below just
		// satisfies the compiler.
		throwExceptionFrom(204, catchException, finallyException);
		return null;
	}

	@Override
	public List<Medecin> getAllMedecins() {
		/*
		 * Récupérer une connexion
		 * Exécuter la requête SELECT ID, VERSION, TITRE, NOM, PRENOM FROM MEDECINS ORDER BY NOM ASC via un ResultSet rs
		 * Créer une liste de Medecin qui sera retournée 
		 * Itérer sur rs (next...) 
		 *   Pour chaque enregistrement, créer un Medecin avec les informations correspondantes sur l'enregistrement
		 * Fermer la connexion et retourner la liste des Medecins 
		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_MEDECINS);
			rs=ps.executeQuery();
			List<Medecin> listes=new ArrayList<>();
			while (rs.next()) {
				listes.add(new Medecin(rs.getLong(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5)));
			}
			connexion.commit();
			connexion.setAutoCommit(true);
			return listes;
		} catch (SQLException e) {
			catchException=doCatchException(210, 211, connexion, e);
		} finally {
			finallyException=doFinally(213, rs, ps, connexion);
		}
		throwExceptionFrom(214, catchException, finallyException);
		return null;
	}

	@Override
	public List<Creneau> getAllCreneaux(Long idMedecin) {
		/*
		 * Récupérer une connexion
		 * Exécuter la requête SELECT ID, VERSION, HDEBUT, MDEBUT, HFIN, MFIN, ID_MEDECIN FROM CRENEAUX WHERE ID_MEDECIN=? via un ResultSet rs
		 * Créer une liste de Creneau qui sera retournée 
		 * Itérer sur rs (next...) 
		 *   Pour chaque enregistrement, créer un Creneau avec les informations correspondantes sur l'enregistrement
		 * Fermer la connexion et retourner la liste des Creneaux 
		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_CRENEAUX_FROM_MEDECIN);
			// The Long is unboxed here. A null id raises NullPointerException, which is not an
			// SQLException and so is not wrapped; finally still closes the connection.
			ps.setLong(1, idMedecin);
			rs=ps.executeQuery();
			List<Creneau> listes=new ArrayList<>();
			while (rs.next()) {
				// ID_MEDECIN is the seventh column of this query but goes in as Creneau's third
				// argument, ahead of the four time columns.
				listes.add(new Creneau(rs.getLong(1), rs.getLong(2), rs.getInt(7), rs.getInt(3), rs.getInt(4), rs.getInt(5), 
						rs.getInt(6)));
			}
			connexion.commit();
			connexion.setAutoCommit(true);
			return listes;
		} catch (SQLException e) {
			catchException=doCatchException(220, 221, connexion, e);
		} finally {
			finallyException=doFinally(223, rs, ps, connexion);
		}
		throwExceptionFrom(224, catchException, finallyException);
		return null;
	}

	@Override
	public List<Rv> getRvMedecinJour(Long idMedecin, String jour) {
		/*
		 * Récupérer une connexion
		 * Exécuter la requête 
		 * 		SELECT RV.ID, RV.VERSION, RV.ID_CLIENT, RV.ID_CRENEAU FROM RV,CLIENTS,CRENEAUX 
		 *		WHERE RV.ID_CLIENT=CLIENTS.ID 
		 *		AND RV.ID_CRENEAU=CRENEAUX.ID 
		 *		AND JOUR=? 
		 *		AND CRENEAUX.ID_MEDECIN=?
		 *	via un ResultSet rs
		 * Créer une liste de Rv qui sera retournée 
		 * Itérer sur rs (next...) 
		 *   Pour chaque enregistrement, créer un Rv avec les informations correspondantes sur l'enregistrement
		 * Fermer la connexion et retourner la liste des Rvs 
		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_RV_MEDECIN_JOUR);
			// Order matches the placeholders of SELECT_RV_MEDECIN_JOUR: day first, doctor id
			// second.
			ps.setString(1, jour);
			ps.setLong(2, idMedecin);
			rs=ps.executeQuery();
			List<Rv> listes=new ArrayList<>();
			while (rs.next()) {
				// The query does not select JOUR, so every Rv takes the day passed in.
				listes.add(new Rv(rs.getLong(1), rs.getLong(2), jour, rs.getLong(3), rs.getLong(4)));
			}
			connexion.commit();
			connexion.setAutoCommit(true);
			return listes;
		} catch (SQLException e) {
			catchException=doCatchException(230, 231, connexion, e);
		} finally {
			finallyException=doFinally(233, rs, ps, connexion);
		}
		throwExceptionFrom(234, catchException, finallyException);
		return null;
	}

	@Override
	public Client getClientById(Long id) {
		/*
		 * Effectuer un select d'un Client en pointant sur son id
		 * Retourner le Client sélectionné
		 * Retourner null si aucun enregistrement n'est sélectionné
 		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_CLIENT);
			ps.setLong(1, id);
			rs=ps.executeQuery();
			// A lookup by ID yields at most one row. Committed first, so that no row returns null
			// without leaving the transaction open on the pooled connection.
			connexion.commit();
			connexion.setAutoCommit(true);
			if(rs.next()) {
				return new Client(rs.getLong(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5));
			}else {
				return null;
			}
		} catch (SQLException e) {
			catchException=doCatchException(240, 241, connexion, e);
		} finally {
			finallyException=doFinally(243, rs, ps, connexion);
		}
		throwExceptionFrom(244, catchException, finallyException);
		return null;
	}

	@Override
	public Medecin getMedecinById(Long id) {
		/*
		 * Effectuer un select d'un Medecin en pointant sur son id
		 * Retourner le Medecin sélectionné
		 * Retourner null si aucun enregistrement n'est sélectionné
 		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_MEDECIN);
			ps.setLong(1, id);
			rs=ps.executeQuery();
			connexion.commit();
			connexion.setAutoCommit(true);
			if(rs.next()) {
				return new Medecin(rs.getLong(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5));
			}else {
				return null;
			}
		} catch (SQLException e) {
			catchException=doCatchException(250, 251, connexion, e);
		} finally {
			finallyException=doFinally(253, rs, ps, connexion);
		}
		throwExceptionFrom(254, catchException, finallyException);
		return null;
	}

	@Override
	public Rv getRvById(Long id) {
		/*
		 * Effectuer un select d'un RV en pointant sur son id
		 * Retourner le RV sélectionné
		 * Retourner null si aucun enregistrement n'est sélectionné
 		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_RV);
			ps.setLong(1, id);
			rs=ps.executeQuery();
			connexion.commit();
			connexion.setAutoCommit(true);
			if(rs.next()) {
				// Columns follow SELECT_RV: ID, VERSION, JOUR, ID_CLIENT, ID_CRENEAU.
				return new Rv(rs.getLong(1), rs.getLong(2), rs.getString(3), rs.getLong(4), rs.getLong(5));
			}else {
				return null;
			}
		} catch (SQLException e) {
			catchException=doCatchException(260, 261, connexion, e);
		} finally {
			finallyException=doFinally(263, rs, ps, connexion);
		}
		throwExceptionFrom(264, catchException, finallyException);
		return null;
	}

	@Override
	public Creneau getCreneauById(Long id) {
		/*
		 * Effectuer un select d'un Créneau en pointant sur son id
		 * Retourner le Créneau sélectionné
		 * Retourner null si aucun enregistrement n'est sélectionné
 		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException finallyException=null;
		CalteLinException catchException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.SELECT_CRENEAU);
			ps.setLong(1, id);
			rs=ps.executeQuery();
			connexion.commit();
			connexion.setAutoCommit(true);
			if(rs.next()) {
				// SELECT_CRENEAU lists ID_MEDECIN third, so columns 3 to 7 go in order and match
				// the argument layout used in getAllCreneaux.
				return new Creneau(rs.getLong(1), rs.getLong(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6), 
						rs.getInt(7));
			}else {
				return null;
			}
		} catch (SQLException e) {
			catchException=doCatchException(270, 271, connexion, e);
		} finally {
			finallyException=doFinally(273, rs, ps, connexion);
		}
		throwExceptionFrom(274, catchException, finallyException);
		return null;
	}

	@Override
	public Rv ajouterRv(String jour, Long idCreneau, Long idClient) {
		/*
		 * Effectuer une insertion d'un nouveau RV 
		 * en insérant une nouvelle entrée dans la table RV via un INSERT (jour, idCreneau, idClient)
		 * 
		 * Ensuite obtenir l'id de ce nouveau RV 
		 * via la fonction "SELECT LAST_INSERT_ID()" de MySql
		 * 
		 * On crée et on retourne un objet RV avec un id avec comme id celui de l'enregistrement ajouté en base,
		 * la version est 0 la date, le créneau et le client sont ceux fournis en paramètre
		 */
		Connection connexion=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		CalteLinException catchException=null;
		CalteLinException finallyException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.INSERT_RV);
			ps.setString(1, jour);
			// INSERT_RV lists ID_CLIENT before ID_CRENEAU, so idClient goes second even though the
			// method receives idCreneau first.
			ps.setLong(2, idClient);
			ps.setLong(3, idCreneau);
			ps.executeUpdate();
			// Closed here because ps is reassigned just below. Otherwise the first statement would
			// stay open until the connection closes.
			ps.close();
			
			// Runs on the same connection and transaction as the insert, so it returns the id that
			// insert generated.
			ps=connexion.prepareStatement(DaoConfig.GET_LAST_KEY);
			rs=ps.executeQuery();
			rs.next();
			long idRV=rs.getLong(1);
			connexion.commit();
			connexion.setAutoCommit(true);
			// Version is set to 0 without reading the row back.
			return new Rv(idRV, 0L, jour, idClient, idCreneau);
		} catch (SQLException e) {
			catchException=doCatchException(280, 281, connexion, e);
		} finally {
			finallyException=doFinally(283, rs, ps, connexion);
		}
		throwExceptionFrom(284, catchException, finallyException);
		return null;
	}

	@Override
	public void supprimerRv(Long idRv) {
		// Effectuer une suppression du RV pointé par idRV via un DELETE
		Connection connexion=null;
		PreparedStatement ps=null;
		CalteLinException catchException=null;
		CalteLinException finallyException=null;
		try {
			connexion=dataSource.getConnection();
			connexion.setAutoCommit(false);
			ps=connexion.prepareStatement(DaoConfig.DELETE_RV);
			ps.setLong(1, idRv);
			// An id with no row deletes nothing and raises no error.
			ps.executeUpdate();
			connexion.commit();
			connexion.setAutoCommit(true);
		} catch (SQLException e) {
			catchException=doCatchException(290, 291, connexion, e);
		} finally {
			finallyException=doFinally(293, null, ps, connexion);
		}
		throwExceptionFrom(294, catchException, finallyException);
		
	}

	// Méthode pratique pour réunir deux CalteLinException
	// dans une seule exception, si nécessaire
	// S'éxécute à la fin du bloc finally et lève une exception si une
	// exception doit être levée à partir des deux autres
	
	protected void throwExceptionFrom(int code,
			CalteLinException catchException,
			CalteLinException finallyException) {
		// If both are present, the catch exception absorbs the finally one under code. If only one
		// is present, that one is thrown. If neither is, the method returns normally. It is thrown
		// without a throws clause, so CalteLinException is unchecked.
		CalteLinException e = null;
		if (catchException != null && finallyException != null)
			e = catchException.update(code, finallyException);
		else if (catchException != null && finallyException == null)
			e = catchException;
		else if (catchException == null && finallyException != null)
			e = finallyException;
		if (e != null)
			throw e;
	}

	//Retourne une exception2 traitée dans le bloc finally
	
	protected CalteLinException doFinally(int code, ResultSet rs,
			PreparedStatement ps, Connection connexion) {
		// Fermer succesivement le résulset, le statement et la connexion s'ils ne sont pas nulls
		
		if (rs != null)
			try {
				// Failures closing the result set or the statement are ignored. Only a failed
				// connection close is reported.
				rs.close();
			} catch (SQLException e) {
			}
		if (ps != null)
			try {
				ps.close();
			} catch (SQLException e) {
			}
		if (connexion != null)
			try {
				connexion.close();
			} catch (SQLException e) {
				// Wrapped with the caller's code. A null return means the connection closed
				// without error.
				return new CalteLinException(code, e);
			}
		return null;
	}

	
	// Retourne une exception1 suite à une SQLException et met à jour les exceptions éventuelles 
	// dues à une rollback
	
	protected CalteLinException doCatchException(int code,
			int rollbackCode, Connection connexion,
			Throwable th) {
		// En premier lieu avec le code et la throwable passée en paramètre, créer une CalteLinException
		CalteLinException exception=new CalteLinException(code, th);
		// Ensuite, si la connexion est non nulle, faire un rollback et mettre à jour l'exception à retourner
		// via la méthode update
		try {
			// Null when getConnection itself failed, in which case there is nothing to roll back.
			if(connexion!=null) {
				connexion.rollback();
				connexion.setAutoCommit(true);
			}
		} catch (SQLException e) {
			// A failure to roll back or to restore autocommit is added to the original exception under
			// rollbackCode rather than replacing it.
			exception.update(rollbackCode, e);
		}
		return exception;
	}

}
