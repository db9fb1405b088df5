/*
 * Each implementing screen decides for itself what deleteData removes.
 */
package edu.daltalia.andar.interfaces;

/**
 * A screen whose stored data can be deleted.
 */
public interface DeleteDataAble {
	void deleteData();
}
