/*
 * Spring component dao-cc-01 that keeps the inherited queries and replaces appointment insertion:
 * it inserts the row and reads its generated id on one connection inside one transaction.
 */
package caltelin.dao.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Component;

import caltelin.dao.config.DaoConfig;
import caltelin.dao.entities.Rv;
import caltelin.dao.exceptions.CalteLinException;

// Implémentation de IDao pour la base MySQL 

@Component("dao-cc-01")
public class DaoJdbcMySQL extends AbstractDaoJdbc {

	/*
	 * Seule la méthode ajouterRv est redéfinie : la récupération de l'id
	 * du RV inséré s'appuie sur la fonction LAST_INSERT_ID() de MySQL
	 */
	
	@Override
	public Rv ajouterRv(String jour, Long idCreneau, Long idClient) {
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
			// ajouterRv receives the slot before the client, but INSERT_RV expects the client id
			// then the slot id.
			ps.setLong(2, idClient);
			ps.setLong(3, idCreneau);
			ps.executeUpdate();
			// Closed here because ps is reused below, and the finally block closes only the last
			// statement.
			ps.close();
			
			ps=connexion.prepareStatement(DaoConfig.GET_LAST_KEY);
			rs=ps.executeQuery();
			rs.next();
			long idRV=rs.getLong(1);
			connexion.commit();
			connexion.setAutoCommit(true);
			return new Rv(idRV, 0L, jour, idClient, idCreneau);
		} catch (SQLException e) {
			catchException=doCatchException(280, 281, connexion, e);
		} finally {
			finallyException=doFinally(283, rs, ps, connexion);
		}
		// Reached only after the catch block ran, so this call always throws and the null return
		// below is never hit.
		throwExceptionFrom(284, catchException, finallyException);
		
		return null;
	}
	
}
