package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.SQLException;

public interface IConnectionProvider
{
  /**
   * Implementers must provide a database connection from here, or null.
   **/
  Connection getConnection() throws SQLException;
}
