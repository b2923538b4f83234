package org.seldetec.patkek.ascomplete.domain.osm.usecase
