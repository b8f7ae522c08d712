package com.sybase.sis.cim;

import com.sybase.management.WBEM.repository.CIMRepository;

/**
 * The install records of this installation and the repository they are kept in.
 */
public class InstallTree
{
    private static InstallTree _tree = null;

    private CIMRepository _repository = null;

    public static synchronized InstallTree getTree()
    {
        if (_tree == null)
            _tree = new InstallTree();
        return _tree;
    }

    public void initializeCIMRepository(String url, String user, String password) throws Exception
    {
        _repository = new CIMRepository(url, user, password);
    }

    /** The open repository, or null before one is initialized. */
    public CIMRepository getRepository()
    {
        return _repository;
    }
}
