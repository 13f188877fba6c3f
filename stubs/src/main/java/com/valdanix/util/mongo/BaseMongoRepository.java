// Stand-in for the maker's MongoDB base repository: a Spring Data MongoDB repository.
package com.valdanix.util.mongo;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseMongoRepository<T, ID> extends MongoRepository<T, ID> {
}
