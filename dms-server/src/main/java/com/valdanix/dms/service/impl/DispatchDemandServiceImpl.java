/*
 * Stores dispatch demand records through the JPA DAO and reads pages through a JDBC DAO. save
 * chooses insert or update by whether the DTO carries an id. An insert writes the generated id
 * back into the DTO, and the owner-to-demand transfer relies on that id to link device rows.
 * Lookups by id or by demand code copy the entity into a new DTO and return null when nothing
 * matches.
 */
package com.valdanix.dms.service.impl;

import com.alibaba.fastjson.JSON;
import com.valdanix.dms.dao.DispatchDemandJdbcDao;
import com.valdanix.dms.dao.IDispatchDemandDao;
import com.valdanix.dms.dto.DispatchDemandDto;
import com.valdanix.dms.entity.DispatchDemand;
import com.valdanix.dms.service.IDispatchDemandService;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DispatchDemandServiceImpl implements IDispatchDemandService {
	private Logger logger = LoggerFactory.getLogger(DispatchDemandServiceImpl.class);

	@Autowired
	private IDispatchDemandDao dao;
	@Autowired
	private DispatchDemandJdbcDao jdbcDao;


	@Override
	public void save(DispatchDemandDto dto) {
		// A null id means a new record. Any id means the record must already exist.
		if(dto.getId() == null) {
			this.add(dto);
		} else {
			this.update(dto);
		}
	}

	private void add(DispatchDemandDto dto) {
		DispatchDemand model = new DispatchDemand();
		model.setCreateTime(System.currentTimeMillis());
		// On insert the update time equals the creation time.
		model.setUpdateTime(model.getCreateTime());
		model.setDemandCode(dto.getDemandCode());
		model.setDescription(dto.getDescription());
		// saveAndFlush writes the row at once, so the generated id can be read back before it is
		// copied into the DTO.
		dao.saveAndFlush(model);
		
		logger.info("add end. {}", JSON.toJSONString(model));
		dto.setId(model.getId());
	}

	private void update(DispatchDemandDto dto) {
		// An id with no record throws IllegalArgumentException instead of inserting a new row.
		DispatchDemand model = dao.findById(dto.getId()).orElseThrow(() -> new IllegalArgumentException("id对应的需求记录不存在"));
		model.setUpdateTime(System.currentTimeMillis());
		model.setDemandCode(dto.getDemandCode());
		model.setDescription(dto.getDescription());
		dao.saveAndFlush(model);

		logger.info("update end. {}", JSON.toJSONString(model));
	}

	@Override
	public QueryResult<DispatchDemandDto> findPage(QueryCriteria criteria) {
		// The JDBC DAO maps the result rows straight to DTOs, with no entity step.
		return jdbcDao.findPage(criteria, DispatchDemandDto.class);
	}

	@Override
	public void deleteById(Long id) {
		dao.deleteById(id);
	}

	@Override
	public DispatchDemandDto findById(Long id) {
		DispatchDemand model = dao.findById(id).orElse(null);
		if(model == null) {
			return null;
		}

		DispatchDemandDto dto = new DispatchDemandDto();
		// copyProperties copies the properties that have the same names from the entity to the
		// DTO.
		BeanUtils.copyProperties(model, dto);
		return dto;
	}

	@Override
	public DispatchDemandDto getDemand(String demandCode) {
		DispatchDemand model = dao.findByDemandCode(demandCode);
		if(model == null) {
			return null;
		}
		
		DispatchDemandDto dto = new DispatchDemandDto();
		BeanUtils.copyProperties(model, dto);
		return dto;
	}

}
