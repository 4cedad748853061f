/*
 * Service bean for Postime with no members of its own. It inherits everything from
 * InitBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PostimeMapper;
import com.calnotor.business.model.Postime;
import com.calnotor.business.service.PostimeService;

import org.springframework.stereotype.Service;

@Service
public class PostimeServiceImpl extends InitBaseServiceImpl<PostimeMapper, Postime>
    implements PostimeService{

}
